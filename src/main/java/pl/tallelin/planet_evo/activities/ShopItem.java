package pl.tallelin.planet_evo.activities;

/**
 * One shop row. Owned rows become selectable and show their owned description.
 */
class ShopItem {
	final int imageResId;
	final int title;
	final int description;
	final int ownedDescription;
	boolean selectable;

	ShopItem(int imageResId, int title, int description, int ownedDescription, int gems, int unused) {
		this.imageResId = imageResId;
		this.title = title;
		this.description = description;
		this.ownedDescription = ownedDescription;
	}

	int getDescription() {
		return selectable ? ownedDescription : description;
	}

	void setOwned(boolean owned) {
		selectable = owned;
	}
}
