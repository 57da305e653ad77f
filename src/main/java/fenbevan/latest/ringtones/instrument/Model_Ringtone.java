/*
 * Holds one list row: the title that is shown, a ring name, and the play state that the adapter
 * switches between and reads to pick the row's icon. The empty constructor leaves both strings
 * null and the state 0.
 */
package fenbevan.latest.ringtones.instrument;

public class Model_Ringtone {


    public String ringName;
    public String ringtoneTitle;
    // 1 = stopped, 2 = paused, 3 = playing
    public int state;

    public Model_Ringtone(String ringtoneTitle, String ringName, int state) {
        this.ringtoneTitle = ringtoneTitle;
        this.ringName = ringName;
        this.state = state;
    }

    public Model_Ringtone() {

    }

    public String getRingName() {
        return this.ringName;
    }

    public String getRingtoneTitle() {
        return this.ringtoneTitle;
    }

    public int getState() {
        return this.state;
    }

    public void setRingName(String str) {
        this.ringName = str;
    }

    public void setRingtoneTitle(String str) {
        this.ringtoneTitle = str;
    }

    public void setState(int i) {
        this.state = i;
    }
}
