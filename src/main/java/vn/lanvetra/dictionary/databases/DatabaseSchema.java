package vn.lanvetra.dictionary.databases;

/**
 * Holds table and column names for the recent, favorite, dictionary and Oxford tables as mutable
 * static strings, which SQL and queries elsewhere read when they are built. Only the recent
 * table's description and time stamp columns have values here. Every other name is null until some
 * code assigns it.
 */
public class DatabaseSchema {

    /**
     * UserWordHelper creates this table from these names and also uses these column names when it
     * inserts into any table.
     */
    public static class RecentTable{
        public static String NAME;
        public static class Cols{
            public static String WORD;
            public static String TYPE;
            public static String DESCRIPTION =  "description";
            public static String TIME_STAMP =  "time_stamp";
        }
    }

    public static class FavoriteTable {
        public static String NAME;
        public static class Cols{
            public static String WORD;
            public static String TYPE;
        }
    }

    public static class DictTable {
        public static String NAME;
        public static class Cols {
            public static String WORD;
            public static String DEFINITION;
            public static String LANGUAGE;
        }
    }

    public static class OxfordTable {
        public static String NAME;
        public static class Cols {
            public static String WORD;
            public static String PRONUNCIATION;
        }
    }
}
