/*
 * Describes one selectable order mode with its name, description, boolean flag and icon resource.
 */
package com.dradevik.user.ui.bean;

public class OrderSelectModel {
    /**
     * 0：单点，1：排号，2：预点， 3：帮点，4：领餐，5：用餐
     */
    public int orderMode;
    public String name;
    public String nameDesc;
    public boolean type;
    public int icoRes;
}
