/*
 * Pairs an image title with an Integer image ID, which may be null, through plain getters and
 * setters.
 */
package fenbevan.latest.ringtones.instrument;

public class Item_ImageList {


	 public String imageTitle;
	 public Integer imageId;

	public Integer getImage_ID() {
		return imageId;
	}

	public void setImage_ID(Integer imageID) {
		this.imageId = imageID;
	}

	public String getImage_title() {
		return imageTitle;
	}

	public void setImage_title(String imageTitle) {
		this.imageTitle = imageTitle;
	}

}
