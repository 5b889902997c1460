/*
 * Holds six independent public string fields, each null until assigned.
 */
package cn.ralnevan.datasdk;

public class StringHolder {
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;

    public String text6;
}
