/*
 * Holds one room category tab that is set through the constructor; only id and name have getters,
 * so pid, sort, status and createtime are stored but cannot be read from outside the class.
 */
package com.syvozo.android.feature.home.index.entity;

/**
 * A room category tab.
 */
public class RoomTypeNavEntity {

    private int id;
    private int pid;
    private int sort;
    private String name;
    private int status;
    private int createtime;

    public RoomTypeNavEntity(int id, int pid, int sort, String name, int status, int createtime) {
        this.id = id;
        this.pid = pid;
        this.sort = sort;
        this.name = name;
        this.status = status;
        this.createtime = createtime;
    }

    public int getId() { return id; }
    public String getName() { return name; }
}
