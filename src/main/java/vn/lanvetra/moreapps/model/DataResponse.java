/*
 * Gson maps the reply onto these nested classes by field name, and InitLib turns the result back
 * into JSON for storage.
 */
package vn.lanvetra.moreapps.model;

import java.util.List;

/**
 * The server's answer: {"data": {"categories": [...]}}.
 */
public class DataResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Category> categories;

        public List<Category> getCategories() {
            return categories;
        }
    }
}
