/*
 * Holds a points summary made of a total, a list of period titles, and a page of point entries
 * with the page number, a count, and obtained and used totals. Each entry records one change to a
 * user's points, with its type, an overdue flag kept as an int, and creation and update time
 * strings. The nested classes are non-static, so each Data and Entry belongs to an enclosing
 * instance.
 */
package com.mivilia.e_tech.aftersales.domain;

public class Points {
    Date[] date;
    Data data;
    int allPoints;

    public int getAllPoints() {
        return allPoints;
    }

    public Data getData() {
        return data;
    }

    public Date[] getDate() {
        return date;
    }

    public class Data {
        int page;
        String title;
        int count;
        /**
         * This inner array shares the name data with the outer field, but it holds the entries,
         * not the summary.
         */
        Entry[] data;
        int obtain;
        int use;


        public int getObtain() {
            return obtain;
        }
        public int getUse() {
            return use;
        }
        public String getTitle() {
            return title;
        }
        public int getCount() {
            return count;
        }
        public Entry[] getData() {
            return data;
        }
        public int getPage() {
            return page;
        }

        public class Entry {
            long id;
            long userId;
            int points;
            String type;
            int isOverdue;
            String createdAt;
            String updatedAt;

            public long getId() {
                return id;
            }
            public long getUserId() {
                return userId;
            }
            public int getPoints() {
                return points;
            }
            public String getType() {
                return type;
            }
            public int getIsOverdue() {
                // Returns the raw int flag rather than a boolean.
                return isOverdue;
            }
            public String getCreatedAt() {
                return createdAt;
            }
            public String getUpdatedAt() {
                return updatedAt;
            }
        }
    }

    /**
     * This nested Date holds only a title string and is unrelated to java.util.Date.
     */
    public class Date {
        String title;

        public String getTitle() {
            return title;
        }
    }
}
