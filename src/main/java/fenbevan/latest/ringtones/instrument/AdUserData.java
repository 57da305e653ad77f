/*
 * Holds flags, counts, a timer value and a click count for ads as a serializable bean that
 * Firebase Realtime Database can map. Each field has a public setter and an accessor prefixed with
 * "f".
 */
package fenbevan.latest.ringtones.instrument;

import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;

/**
 * Firebase skips stored keys with no matching field instead of failing to map the object.
 */
@IgnoreExtraProperties
public class AdUserData implements Serializable {

  /**
   * Public fields, so Firebase can read and write them directly.
   */
  public boolean isEnable, isTimer;
  public int showFull, showNative,showBanner,showOpen, adClicks;
  public long adTimer;

  /**
   * Arguments are assigned in order to the fields with the same names, apart from case.
   */
  public  AdUserData(boolean isEnable, boolean isTimer, int ShowFull, int ShowNative, int ShowBanner, int ShowOpen, long adTimer, int adClicks) {

    this.isEnable = isEnable;
      this.isTimer = isTimer;
      this.showFull = ShowFull;
      this.showNative = ShowNative;
      this.showBanner = ShowBanner;
      this.showOpen = ShowOpen;
      this.adTimer = adTimer;
      this.adClicks = adClicks;

  }

  /**
   * Firebase needs a no-argument constructor to build instances from stored data; every field then
   * keeps its Java default (false or 0).
   */
  public AdUserData() {

  }

  public  int fadClicks() {
    return adClicks;
  }

  public long fadTimer() {
    return adTimer;
  }

  public boolean fisEnable() {
    return isEnable;
  }

  public boolean fisTimer() {
    return isTimer;
  }

  public int fshowBanner() {
    return showBanner;
  }

  public int fshowFull() {
    return showFull;
  }

  public int fshowNative() {
    return showNative;
  }

  public int fshowOpen() {
    return showOpen;
  }

  public void setadClicks(int adClicks) {
    this.adClicks = adClicks;
  }

  public void setadTimer(long adTimer) {
    this.adTimer = adTimer;
  }

  public void setisEnable(boolean enable) {
    isEnable = enable;
  }

  public void setisTimer(boolean timer) {
    isTimer = timer;
  }

  public void setshowBanner(int showBanner) {
    this.showBanner = showBanner;
  }

  public void setshowFull(int showFull) {
    this.showFull = showFull;
  }

  public void setshowNative(int showNative) {
    this.showNative = showNative;
  }

  public void setshowOpen(int showOpen) {
    this.showOpen = showOpen;
  }
}
