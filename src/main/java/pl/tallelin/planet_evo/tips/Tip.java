package pl.tallelin.planet_evo.tips;

/**
 * One tip page: image, title and text resource ids, and the name it is tracked under.
 */
public class Tip {
	int imageResId;
	int title;
	int description;
	String name;

	public Tip( int imageResId, int title, int description, String name ) {
		this.imageResId = imageResId;
		this.title = title;
		this.description = description;
		this.name = name;
	}

	public int getImageResId() {
		return imageResId;
	}

	public int getTitle() {
		return title;
	}

	public int getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}
}
