/*
 * Plain description of one purchasable item: id, name, desc, unit, price and num, all starting
 * empty or zero.
 */
package com.tencent.ysdk.module.pay;

public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public String unit = "";
    public int price = 0;
    public int num = 0;
}
