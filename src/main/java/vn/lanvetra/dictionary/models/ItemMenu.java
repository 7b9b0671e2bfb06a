package vn.lanvetra.dictionary.models;

/**
 * An entry of the navigation drawer: its icon and its title.
 */
public class ItemMenu {
    private int idImage;
    private String title;

    public ItemMenu(int idImage, String title) {
        this.idImage = idImage;
        this.title = title;
    }

    public int getIdImage() {
        return idImage;
    }

    public String getTitle() {
        return title;
    }
}
