/*
 * Holds a user's membership standing: code, grade, points, growth values, the grade's validity
 * window, timestamps and a result string. It exposes only getters. The fields are package-private
 * with no setters, so only code in this package or a reflective mapper can fill them. All times
 * stay as unparsed strings.
 */
package com.mivilia.e_tech.aftersales.domain;

public class UserUpgrade {

    long id;
    long userId;
    String vipCode;
    String vipGrade;
    int points;
    int growthValue;
    int yearGrowthValue;
    String vipGradeStartAt;
    String vipGradeEndAt;
    String createAt;
    String updateAt;
    String result;

    public String getResult() {
        return result;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getVipCode() {
        return vipCode;
    }

    public String getVipGrade() {
        return vipGrade;
    }

    public int getPoints() {
        return points;
    }


    public int getGrowthValue() {
        return growthValue;
    }

    public int getYearGrowthValue() {
        return yearGrowthValue;
    }

    public String getVipGradeStartAt() {
        return vipGradeStartAt;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public String getVipGradeEndAt() {
        return vipGradeEndAt;
    }
}
