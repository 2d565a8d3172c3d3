/*
 * Holds one roster card's id, title, time text and colour, all set through setters before display.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable;

/**
 * One duty entry shown in a cell of the duty roster.
 */
public class WorkScheduleInfo {
    /**
     * Returned as the item id by WorkScheduleInfoAdapter.getItemId.
     */
    private int id;
    private String title;
    private String time;
    /**
     * The adapter parses this with Color.parseColor; null or unparseable values give a white card.
     */
    private String color;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
