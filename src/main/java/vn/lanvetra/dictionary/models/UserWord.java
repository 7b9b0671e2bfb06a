package vn.lanvetra.dictionary.models;

/**
 * A word of the recent or favorite table: the word, the table it was looked up in, and for recent
 * words a short description.
 */
public class UserWord {
    private String word;
    private String type;
    private String description;

    public UserWord() {
    }

    public UserWord(String word, String type) {
        this.word = word;
        this.type = type;
    }

    public UserWord(String word, String type, String description) {
        this(word, type);
        this.description = description;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
