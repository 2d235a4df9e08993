/*
 * Stand-in for the app's server: the state of the order/ routes: the platform's skills (a small seeded
 * catalogue), the skills that users applied for, and the orders placed on them with their comments.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.List;

final class Orders {

    /** A platform skill; pid is its category. */
    static final class Skill {
        final int id;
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
    static final class UserSkill {
        final int id;
        final int userId;
        final Skill skill;
        String img = "";
        String voice = "";
        int voiceSecond;
        String word = "";
        int price;
        int status = 1;

        UserSkill(int id, int userId, Skill skill) {
            this.id = id;
            this.userId = userId;
            this.skill = skill;
        }
    }

    /**
     * An order of a user skill by userId (the receiver is the skill's owner). status: 1 unpaid, 2 paid
     * and waiting for the receiver, 3 cancelled, 4 done, 5 refund asked, 6 taken, 7 refund refused.
     */
    static final class Order {
        final int id;
        final String orderNum;
        final UserSkill skill;
        final int userId;
        final int num;
        final long totalPrice;
        final String remarks;
        final long createtime;
        int status = 1;
        String reason = "";
        long finishtime;
        /** The placer's evaluation, null until given. */
        String comment;
        int level;
        long commenttime;

        Order(int id, UserSkill skill, int userId, int num, String remarks) {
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

    final List<Skill> skills = List.of(
            new Skill(11, 1, "游戏", "王者荣耀", "局", "带你上分，语音开黑", 10, 100),
            new Skill(12, 1, "游戏", "和平精英", "局", "一起吃鸡，语音指挥", 10, 100),
            new Skill(21, 2, "娱乐", "语音聊天", "小时", "陪你聊天解闷", 20, 200),
            new Skill(22, 2, "娱乐", "唱歌", "首", "点歌就唱", 10, 50));
    final List<UserSkill> userSkills = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();

    Skill skill(int id) {
        for (Skill skill : skills) {
            if (skill.id == id) {
                return skill;
            }
        }
        return null;
    }

    UserSkill userSkill(int id) {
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

    Order order(int id) {
        for (Order order : orders) {
            if (order.id == id) {
                return order;
            }
        }
        return null;
    }
}
