package com.mivilia.e_tech.aftersales.domain;

/**
 * One solution of a question, with its text and optional image in detail.
 */
public class FaqSolution {
    Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        String solution;
        String image;

        public String getSolution() {
            return solution;
        }

        public String getImage() {
            return image;
        }
    }
}
