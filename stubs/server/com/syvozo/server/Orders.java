/*
 * Stand-in for the app's server: the state of the order/ routes: the platform's skills (a small seeded
 * catalogue), the skills that users applied for, and the orders placed on them with their comments.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.List;

public final class Orders {

    /** A platform skill; pid is its category. */
    public static final class Skill {
        public final int id;
        final int pid;
        final String category;
        final String name;
        final String unit;
        final String explain;
        final int minPrice;
        final int maxPrice;

        Skill(int id, int pid, String category, String name, String unit, String explain, int minPrice, int maxPrice) {
            this.id = id;
            this.pid = pid;
            this.category = category;
            this.name = name;
            this.unit = unit;
            this.explain = explain;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
        }
    }

    /** A skill that a user offers: status 1 under review, 2 approved, 3 refused. */
    public static final class UserSkill {
        public final int id;
        public final int userId;
        public final Skill skill;
        String img = "";
        String voice = "";
        int voiceSecond;
        public String word = "";
        public int price;
        public int status = 1;

        public UserSkill(int id, int userId, Skill skill) {
            this.id = id;
            this.userId = userId;
            this.skill = skill;
        }
    }

    /**
     * An order of a user skill by userId (the receiver is the skill's owner). status: 1 unpaid, 2 paid
     * and waiting for the receiver, 3 cancelled, 4 done, 5 refund asked, 6 taken, 7 refund refused.
     */
    public static final class Order {
        public final int id;
        public final String orderNum;
        public final UserSkill skill;
        public final int userId;
        final int num;
        public final long totalPrice;
        final String remarks;
        final long createtime;
        public int status = 1;
        public String reason = "";
        long finishtime;
        /** The placer's evaluation, null until given. */
        public String comment;
        public int level;
        long commenttime;
        /** The party (user id) that hasn't seen the order since the other side changed it, 0 for none. */
        int unseenBy;

        public Order(int id, UserSkill skill, int userId, int num, String remarks) {
            this.id = id;
            this.orderNum = System.currentTimeMillis() + "" + id;
            this.skill = skill;
            this.userId = userId;
            this.num = num;
            this.totalPrice = (long) skill.price * num;
            this.remarks = remarks;
            this.createtime = System.currentTimeMillis() / 1000;
        }
    }

    public final List<Skill> skills = List.of(
            new Skill(11, 1, "游戏", "王者荣耀", "局", "带你上分，语音开黑", 10, 100),
            new Skill(12, 1, "游戏", "和平精英", "局", "一起吃鸡，语音指挥", 10, 100),
            new Skill(21, 2, "娱乐", "语音聊天", "小时", "陪你聊天解闷", 20, 200),
            new Skill(22, 2, "娱乐", "唱歌", "首", "点歌就唱", 10, 50));
    public final List<UserSkill> userSkills = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();

    public Skill skill(int id) {
        for (Skill skill : skills) {
            if (skill.id == id) {
                return skill;
            }
        }
        return null;
    }

    public UserSkill userSkill(int id) {
        for (UserSkill skill : userSkills) {
            if (skill.id == id) {
                return skill;
            }
        }
        return null;
    }

    UserSkill userSkill(int userId, int skillId) {
        for (UserSkill skill : userSkills) {
            if (skill.userId == userId && skill.skill.id == skillId) {
                return skill;
            }
        }
        return null;
    }

    public Order order(int id) {
        for (Order order : orders) {
            if (order.id == id) {
                return order;
            }
        }
        return null;
    }
}
