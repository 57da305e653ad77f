package fenbevan.latest.ringtones.instrument.Models;

/**
 * One row of the contact chooser: the display name and the contact's id as text.
 */
public class ContactsModel {

    public String mName;
    public String mContactId;

    public ContactsModel(String name, String contactId) {
        this.mName = name;
        this.mContactId = contactId;
    }
}
