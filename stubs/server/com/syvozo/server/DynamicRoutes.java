/*
 * Stand-in for the app's server: the dynamic/ routes (DynamicRequest): posts, comments, likes, profiles.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DynamicRoutes {

    private DynamicRoutes() {
    }

    static void register(Map<String, Routes.Route> t) {
        Routes.token(t, "dynamic/list", DynamicRoutes::list);
        Routes.token(t, "dynamic/mydynamiclist", DynamicRoutes::userPosts);
        Routes.token(t, "dynamic/detail", DynamicRoutes::detail);
        Routes.token(t, "dynamic/add", DynamicRoutes::add);
        Routes.token(t, "dynamic/delcon", DynamicRoutes::delete);
        Routes.token(t, "dynamic/like", DynamicRoutes::like);
        Routes.token(t, "dynamic/likes", DynamicRoutes::likes);
        Routes.token(t, "dynamic/comment", DynamicRoutes::comment);
        Routes.token(t, "dynamic/comments", DynamicRoutes::comments);
        Routes.token(t, "dynamic/aboutme", DynamicRoutes::aboutMe);
        Routes.token(t, "dynamic/getuserinfo", DynamicRoutes::userInfo);
        Routes.token(t, "dynamic/myvideoimage", DynamicRoutes::photos);
        Routes.token(t, "dynamic/myvideoimageperson", DynamicRoutes::addPhoto);
        Routes.token(t, "dynamic/myvideoimagedel", DynamicRoutes::deletePhoto);
    }

    /**
     * dynamic/list: a page of the feed (DynamicListEntity), without the posts of blacklisted users:
     * "new" newest first, "recommend" the most liked and commented first, "follow" the posts of the
     * users that the user follows, newest first.
     */
    static Object list(ApiServer.Call call) {
        Posts posts = call.store.part(Posts.class);
        Set<Integer> blacklist = call.store.of(call.store.blacklist, call.user.id);
        Set<Integer> follows = call.store.of(call.store.follows, call.user.id);
        boolean followTab = call.field("type").equals("follow");
        List<Posts.Post> list = new ArrayList<>();
        for (Posts.Post post : posts.posts) {
            if (!blacklist.contains(post.userId) && (!followTab || follows.contains(post.userId))) {
                list.add(0, post);
            }
        }
        if (call.field("type").equals("recommend")) {
            list.sort(Comparator.comparingInt(post -> -post.likes.size() - commentCount(posts, post.id)));
        }
        return feed(call, list);
    }

    /** dynamic/mydynamiclist: a page of one user's posts, newest first (DynamicListEntity). */
    static Object userPosts(ApiServer.Call call) {
        int userId = userId(call, "user_id");
        List<Posts.Post> list = new ArrayList<>();
        for (Posts.Post post : call.store.part(Posts.class).posts) {
            if (post.userId == userId) {
                list.add(0, post);
            }
        }
        return feed(call, list);
    }

    /** dynamic/detail: one post with its author's name and avatar (DynamicDetail). */
    static Object detail(ApiServer.Call call) throws ApiServer.Fail {
        Posts posts = call.store.part(Posts.class);
        Posts.Post post = post(posts, call.field("id"));
        Store.Account author = call.store.byId(post.userId);
        Map<String, Object> info = map("user_id", post.userId, "user", map("avatar", author.avatar, "nickname", author.nickname),
                "openswitch", post.openswitch, "address", post.address, "time_str", ago(post.time), "content", post.content,
                "images_url", post.images, "likes", post.likes.size(), "comments", commentCount(posts, post.id),
                "is_like", post.likes.containsKey(call.user.id) ? 1 : 0, "is_follow", isFollow(call, post.userId));
        return map("info", info);
    }

    /** dynamic/add: publishes a post; images is the uploaded URLs joined by ";". */
    static Object add(ApiServer.Call call) throws ApiServer.Fail {
        Posts.Post post = new Posts.Post();
        for (String image : call.field("images").split(";")) {
            if (!image.trim().isEmpty()) {
                post.images.add(image.trim());
            }
        }
        post.content = call.field("content").trim();
        if (post.content.isEmpty() && post.images.isEmpty()) {
            throw new ApiServer.Fail("请输入动态内容");
        }
        post.id = call.store.nextId();
        post.userId = call.user.id;
        post.address = call.field("address");
        post.openswitch = num(call.field("openswitch"), 0);
        post.time = now();
        call.store.part(Posts.class).posts.add(post);
        call.msg = "发布成功";
        return null;
    }

    /**
     * dynamic/delcon: deletes a post of the user ("bbs") with its comments, or a comment ("comment",
     * the comment's or the post's author) with the replies under it.
     */
    static Object delete(ApiServer.Call call) throws ApiServer.Fail {
        Posts posts = call.store.part(Posts.class);
        if (call.field("type").equals("bbs")) {
            Posts.Post post = post(posts, call.field("id"));
            if (post.userId != call.user.id) {
                throw new ApiServer.Fail("只能删除自己的动态");
            }
            posts.posts.remove(post);
            posts.comments.removeIf(c -> c.postId == post.id);
        } else {
            Posts.Comment comment = comment(posts, call.field("id"));
            Posts.Post post = posts.post(comment.postId);
            if (comment.userId != call.user.id && (post == null || post.userId != call.user.id)) {
                throw new ApiServer.Fail("无权删除该评论");
            }
            posts.comments.removeIf(c -> c.id == comment.id || c.floorId == comment.id);
        }
        call.msg = "删除成功";
        return null;
    }

    /** dynamic/like: likes a post ("bbs") or a comment ("bbscomment"), or takes the like back. */
    static Object like(ApiServer.Call call) throws ApiServer.Fail {
        Posts posts = call.store.part(Posts.class);
        Map<Integer, Long> likes = call.field("type").equals("bbscomment")
                ? comment(posts, call.field("id")).likes : post(posts, call.field("id")).likes;
        if (likes.remove(call.user.id) == null) {
            likes.put(call.user.id, now());
            call.msg = "点赞成功";
        } else {
            call.msg = "已取消点赞";
        }
        return null;
    }

    /** dynamic/likes: a page of the users who liked a post, the latest first (DynamicLikesEntity). */
    static Object likes(ApiServer.Call call) throws ApiServer.Fail {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Integer userId : post(call.store.part(Posts.class), call.field("id")).likes.keySet()) {
            rows.add(0, card(call.store.byId(userId)));
        }
        return map("data", page(call, rows));
    }

    /** dynamic/comment: comments on a post ("bbs"), or replies to a comment or reply ("bbscomment"). */
    static Object comment(ApiServer.Call call) throws ApiServer.Fail {
        Posts posts = call.store.part(Posts.class);
        Posts.Comment comment = new Posts.Comment();
        if (call.field("type").equals("bbscomment")) {
            Posts.Comment target = comment(posts, call.field("id"));
            comment.postId = target.postId;
            comment.floorId = target.floorId == 0 ? target.id : target.floorId;
        } else {
            comment.postId = post(posts, call.field("id")).id;
        }
        comment.content = call.need("content", "请输入评论内容");
        comment.id = call.store.nextId();
        comment.userId = call.user.id;
        comment.time = now();
        posts.comments.add(comment);
        call.msg = "评论成功";
        return null;
    }

    /**
     * dynamic/comments: "bbs": a page of a post's comments, newest first, each with its latest reply
     * (DynamicCommentsEntity); "bbscomment": a comment with a page of its replies (CommentsEntity).
     */
    static Object comments(ApiServer.Call call) throws ApiServer.Fail {
        Posts posts = call.store.part(Posts.class);
        if (call.field("type").equals("bbscomment")) {
            Posts.Comment floor = comment(posts, call.field("id"));
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Posts.Comment c : posts.comments) {
                if (c.floorId == floor.id) {
                    replies.add(commentRow(call, c));
                }
            }
            Map<String, Object> row = commentRow(call, floor);
            row.put("likes_num", floor.likes.size());
            row.put("comments_num", replies.size());
            row.put("is_like", floor.likes.containsKey(call.user.id) ? 1 : 0);
            return map("floor", row, "comments", map("data", page(call, replies)));
        }
        int postId = post(posts, call.field("id")).id;
        List<Map<String, Object>> floors = new ArrayList<>();
        for (Posts.Comment c : posts.comments) {
            if (c.postId == postId && c.floorId == 0) {
                Map<String, Object> row = commentRow(call, c);
                for (Posts.Comment reply : posts.comments) {
                    if (reply.floorId == c.id) {
                        row.put("comments", commentRow(call, reply));
                    }
                }
                floors.add(0, row);
            }
        }
        return map("data", page(call, floors), "total", floors.size());
    }

    /**
     * dynamic/aboutme: a page of the others' likes ("likes") or comments ("comments") on the user's posts,
     * newest first; those up to now count as opened.
     */
    static Object aboutMe(ApiServer.Call call) {
        boolean likes = call.field("type").equals("likes");
        List<Object[]> events = aboutMeEvents(call, likes);
        call.store.part(Posts.class).aboutMeRead.computeIfAbsent(call.user.id, k -> new long[]{-1, -1})[likes ? 0 : 1] = now();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] e : events) {
            Posts.Post post = (Posts.Post) e[0];
            Store.Account who = call.store.byId((int) e[1]);
            rows.add(map("bbs_id", post.id, "avatar", who.avatar, "nickname", who.nickname, "content", e[3],
                    "image_one", post.images.isEmpty() ? "" : post.images.get(0), "time_str", ago((long) e[2]), "type", likes ? 1 : 2));
        }
        return map("data", page(call, rows));
    }

    /** The others' likes or comments on the user's posts, newest first: {post, user id, time, content}. */
    private static List<Object[]> aboutMeEvents(ApiServer.Call call, boolean likes) {
        Posts posts = call.store.part(Posts.class);
        List<Object[]> events = new ArrayList<>();
        for (Posts.Post post : posts.posts) {
            if (post.userId != call.user.id) {
                continue;
            }
            if (likes) {
                post.likes.forEach((userId, time) -> events.add(new Object[]{post, userId, time, ""}));
            } else {
                for (Posts.Comment c : posts.comments) {
                    if (c.postId == post.id) {
                        events.add(new Object[]{post, c.userId, c.time, c.content});
                    }
                }
            }
        }
        events.removeIf(e -> (int) e[1] == call.user.id);
        events.sort(Comparator.comparingLong(e -> -(long) e[2]));
        return events;
    }

    /** True while a like or comment on the user's posts is newer than the user's last look at its about-me list. */
    static boolean aboutMeUnread(ApiServer.Call call) {
        long[] read = call.store.part(Posts.class).aboutMeRead.getOrDefault(call.user.id, new long[]{-1, -1});
        for (int i = 0; i < 2; i++) {
            List<Object[]> events = aboutMeEvents(call, i == 0);
            if (!events.isEmpty() && (long) events.get(0)[2] > read[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * dynamic/getuserinfo: a user's profile card (UserInfoEntity) as the given user (the signed-in
     * one when none is given) shows to the signed-in user; the mobile and balances only to the user.
     */
    static Object userInfo(ApiServer.Call call) throws ApiServer.Fail {
        Store.Account a = call.store.byId(userId(call, "user_id"));
        if (a == null) {
            throw new ApiServer.Fail("用户不存在");
        }
        boolean self = a.id == call.user.id;
        int fans = 0;
        for (Set<Integer> follows : call.store.follows.values()) {
            fans += follows.contains(a.id) ? 1 : 0;
        }
        Voices.Voice voice = call.store.part(Voices.class).voices.get(a.id);
        MeState.Guild guild = call.store.part(MeState.class).guildOf(a.id);
        Map<String, Object> info = card(a);
        info.putAll(map("bio", a.bio, "birthday", a.birthday, "city", a.city, "constellation", a.constellation,
                "age", String.valueOf(a.age), "mobile", self ? a.mobile : "", "username", self ? a.mobile : "",
                "money", self ? String.valueOf(a.money) : "0", "score", self ? String.valueOf(a.score) : "0", "wabi", "0",
                "vip_level", a.vipLevel, "level", 0, "verifystatus", num(a.verifyStatus, 0),
                "wealth_level", a.wealthLevel, "wealth_exp", "0", "wealth_name", "", "wealth_image", "", "wealth_level_icon", "",
                "charm_level", a.charmLevel, "charm_exp", "0", "charm_name", "", "charm_image", "", "charm_level_icon", "",
                "fans_num", fans, "follow_num", call.store.of(call.store.follows, a.id).size(), "visit_num", 0,
                "is_follow", isFollow(call, a.id), "room_online_status", MeRoutes.onlineStatus(call.store, a),
                "my_voice", voice == null ? null : voice.url, "voice_second", voice == null ? 0 : voice.second,
                "voice_price", String.valueOf(MeRoutes.VOICE_PRICE), "video_price", String.valueOf(MeRoutes.VIDEO_PRICE), "is_skill", isSkill(call, a.id), "is_anchor", 0, "guild_id", guild == null ? 0 : guild.id, "group_id", 0,
                "is_good_unique", 0, "compString_value", 0, "is_forbid", 0, "is_hide", 0, "is_verify_video", 0, "state", 1, "status", "normal",
                "email", "", "qq", "", "wechat", "", "height", "", "weight", "", "truename", "", "idcard", "",
                "password", "", "salt", "", "token", "", "verification", "", "joinip", "", "loginip", "",
                "createtime", 0, "updatetime", 0, "jointime", 0, "logintime", 0, "prevtime", 0,
                "loginfailure", 0, "successions", 0, "maxsuccessions", 0));
        MeState.Settings set = call.store.part(MeState.class).settings(a.id);
        info.putAll(map("on_address", set.on_address, "allow_room", set.allow_room, "receive_message", set.receive_message, "alert_message", set.alert_message));
        for (Props.Item item : call.store.part(Props.class).items) {
            if (item.user_id == a.id && item.status == 1 && !item.expired()) {
                info.put(item.type.equals("head") ? "header_prop" : item.type + "_prop", map("id", item.prop_id, "prop_image", item.prop_image));
            }
        }
        return info;
    }

    /** dynamic/myvideoimage: a page of a user's photo wall (PhotoEntity); is_allowed 0 when another's private photos are asked. */
    static Object photos(ApiServer.Call call) {
        int userId = userId(call, "be_user_id");
        String type = call.field("file_type");
        int security = num(call.field("security"), 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Posts.Photo photo : call.store.part(Posts.class).photos) {
            if (photo.userId == userId && (type.isEmpty() || type.equals(photo.type)) && (security == 0 || security == photo.security)) {
                rows.add(map("id", photo.id, "file_path_image", photo.path, "user_id", photo.userId, "security", photo.security,
                        "status", 1, "flie_type", photo.type, "createtime", photo.time));
            }
        }
        return map("data", page(call, rows), "is_allowed", userId == call.user.id || security == 1 ? 1 : 0);
    }

    /** dynamic/myvideoimageperson: adds an uploaded photo (or video) to the user's wall. */
    static Object addPhoto(ApiServer.Call call) throws ApiServer.Fail {
        Posts.Photo photo = new Posts.Photo();
        photo.path = call.need("file_path", "请先上传图片");
        photo.type = call.field("file_type").isEmpty() ? "image" : call.field("file_type");
        photo.security = num(call.field("security"), 1);
        photo.id = call.store.nextId();
        photo.userId = call.user.id;
        photo.time = now();
        call.store.part(Posts.class).photos.add(photo);
        call.msg = "上传成功";
        return null;
    }

    /** dynamic/myvideoimagedel: removes a photo from the user's own wall. */
    static Object deletePhoto(ApiServer.Call call) throws ApiServer.Fail {
        int id = num(call.field("id"), 0);
        if (!call.store.part(Posts.class).photos.removeIf(p -> p.id == id && p.userId == call.user.id)) {
            throw new ApiServer.Fail("照片不存在");
        }
        call.msg = "删除成功";
        return null;
    }

    /** A page of posts as the feed rows (DynamicListData) of the signed-in user. */
    private static Object feed(ApiServer.Call call, List<Posts.Post> list) {
        Posts posts = call.store.part(Posts.class);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Posts.Post post : page(call, list)) {
            Map<String, Object> row = card(call.store.byId(post.userId));
            row.putAll(map("id", post.id, "user_id", post.userId, "openswitch", post.openswitch, "address", post.address,
                    "time_str", ago(post.time), "content", post.content, "images_url", post.images,
                    "comments", commentCount(posts, post.id), "likes", post.likes.size(),
                    "is_like", post.likes.containsKey(call.user.id) ? 1 : 0, "is_follow", isFollow(call, post.userId)));
            rows.add(row);
        }
        return map("data", rows);
    }

    private static Map<String, Object> commentRow(ApiServer.Call call, Posts.Comment c) {
        Store.Account who = call.store.byId(c.userId);
        return map("id", c.id, "nickname", who.nickname, "avatar", who.avatar, "content", c.content, "createtime", c.time);
    }

    /** All the comments and replies under a post. */
    private static int commentCount(Posts posts, int postId) {
        return (int) posts.comments.stream().filter(c -> c.postId == postId).count();
    }

    private static Posts.Post post(Posts posts, String id) throws ApiServer.Fail {
        Posts.Post post = posts.post(num(id, 0));
        if (post == null) {
            throw new ApiServer.Fail("动态不存在");
        }
        return post;
    }

    private static Posts.Comment comment(Posts posts, String id) throws ApiServer.Fail {
        Posts.Comment comment = posts.comment(num(id, 0));
        if (comment == null) {
            throw new ApiServer.Fail("评论不存在");
        }
        return comment;
    }

    /** The user named by the field; the signed-in user when it's empty. */
    private static int userId(ApiServer.Call call, String field) {
        return call.field(field).isEmpty() ? call.user.id : num(call.field(field), 0);
    }

    /** 1 when the user offers an approved skill, else 0. */
    private static int isSkill(ApiServer.Call call, int userId) {
        return call.store.part(Orders.class).userSkills.stream().anyMatch(s -> s.userId == userId && s.status == 2) ? 1 : 0;
    }

    /** 1 when the signed-in user follows the user, else 0. */
    static int isFollow(ApiServer.Call call, int userId) {
        return call.store.of(call.store.follows, call.user.id).contains(userId) ? 1 : 0;
    }

    /** A user's public card, the fields that every user list reads. */
    static Map<String, Object> card(Store.Account a) {
        return map("id", a.id, "user_id", a.id, "unique_id", a.id, "nickname", a.nickname, "avatar", a.avatar,
                "gender", a.gender, "age", a.age);
    }

    /** The list_rows-sized page given by page (1-based; 20 rows and page 1 when not given). */
    static <T> List<T> page(ApiServer.Call call, List<T> list) {
        int rows = Math.max(1, num(call.field("list_rows"), 20));
        int from = (Math.max(1, num(call.field("page"), 1)) - 1) * rows;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    static int num(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** How long ago a time (in seconds) was, as the app reads it: "3 days ago". */
    static String ago(long time) {
        long seconds = Math.max(0, now() - time);
        String[] units = {"years", "months", "weeks", "days", "hours", "minutes"};
        long[] sizes = {365 * 86400, 30 * 86400, 7 * 86400, 86400, 3600, 60};
        for (int i = 0; i < units.length; i++) {
            if (seconds >= sizes[i]) {
                return seconds / sizes[i] + " " + units[i] + " ago";
            }
        }
        return seconds + " seconds ago";
    }

    /** A JSON object of name/value pairs, in order. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
