package com.mivilia.e_tech.aftersales.domain;

/**
 * Troubleshooting guide of one appliance model: topics (FAQ1), each with its questions (FAQ2) and
 * their answers, plus an optional how-to video and its still.
 */
public class FAQ {
    String modelName;
    String videoUrl;
    String videoScreenShot;
    FAQ1[] faq1s;

    public String getModelName() {
        return modelName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoScreenShot() {
        return videoScreenShot;
    }

    public FAQ1[] getFaq1s() {
        return faq1s;
    }

    public static class FAQ1 {
        String name;
        FAQ2[] faq2s;

        public String getName() {
            return name;
        }

        public FAQ2[] getFaq2s() {
            return faq2s;
        }
    }

    /**
     * One question with its solution text and optional image. Static, so it can be passed on as
     * JSON on its own.
     */
    public static class FAQ2 {
        long id;
        String name;
        String solution;
        String image;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSolution() {
            return solution;
        }

        public String getImage() {
            return image;
        }
    }
}
