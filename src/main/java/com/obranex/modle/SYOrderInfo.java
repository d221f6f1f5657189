/*
 * Mutable holder for one purchase: the price, the goods id and name, the game's order number and a
 * pass-through string, each stored and returned by its getter and setter without checks.
 */
package com.obranex.modle;

/**
 * 游戏下单信息：金额（元）、商品、CP订单号和透传参数。
 */
public class SYOrderInfo {
    /**
     * A double, so an amount of 6 reads back as 6.0 once turned into text.
     */
    private double amount;
    private String goodsId;
    private String goodsName;
    private String cpOrderNo;
    private String extrasParams;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }
}
