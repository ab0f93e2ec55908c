/*
 * Mutable holder for a set of int counters and one status code, keyed by an id string, each with a
 * plain getter and setter and no checks. Its fields match UserAsset's, except that it lacks the
 * take-out-cash count and total.
 */
package com.zalbezo.xuanyun.NetData;

public class Promotion {
    private String id;
    /**
     * Every counter is an int, so it holds at most 2147483647. An unset counter reads 0, the same
     * as a true zero.
     */
    private int integral;
    private int gold;
    private int food;
    private int cash;
    private int deposit;
    private int annualFee;
    private int reward;
    private int rewardGot;
    private int rewardTotal;
    private int recommendCount;
    /**
     * A status code stored as given; the class gives its values no meaning.
     */
    private int takeOutCashStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getFood() {
        return food;
    }

    public void setFood(int food) {
        this.food = food;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public int getAnnualFee() {
        return annualFee;
    }

    public void setAnnualFee(int annualFee) {
        this.annualFee = annualFee;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getRewardGot() {
        return rewardGot;
    }

    public void setRewardGot(int rewardGot) {
        this.rewardGot = rewardGot;
    }

    public int getRewardTotal() {
        return rewardTotal;
    }

    public void setRewardTotal(int rewardTotal) {
        this.rewardTotal = rewardTotal;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public int getTakeOutCashStatus() {
        return takeOutCashStatus;
    }

    public void setTakeOutCashStatus(int takeOutCashStatus) {
        this.takeOutCashStatus = takeOutCashStatus;
    }

    @Override
    public String toString() {
        // Prints all twelve fields in declaration order, with id in single quotes; a null id
        // prints as id='null'.
        return "Promotion{" +
                "id='" + id + '\'' +
                ", integral=" + integral +
                ", gold=" + gold +
                ", food=" + food +
                ", cash=" + cash +
                ", deposit=" + deposit +
                ", annualFee=" + annualFee +
                ", reward=" + reward +
                ", rewardGot=" + rewardGot +
                ", rewardTotal=" + rewardTotal +
                ", recommendCount=" + recommendCount +
                ", takeOutCashStatus=" + takeOutCashStatus +
                '}';
    }
}
