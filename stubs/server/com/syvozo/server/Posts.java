/*
 * Stand-in for the app's server: the state of the dynamic/ routes, in memory: the posts, their
 * comments and replies, the likes of both (user id -> when, in seconds), the photo walls, and when each
 * user last opened the likes and comments on their posts.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Posts {

    public static final class Post {
        public int id;
        public int userId;
        public String content;
        public List<String> images = new ArrayList<>();
        public String address;
        /** 1 shows the address, 0 keeps it private. */
        public int openswitch;
        public long time;
        public final Map<Integer, Long> likes = new LinkedHashMap<>();
    }

    public static final class Comment {
        public int id;
        public int postId;
        /** The top-level comment that a reply sits under; 0 for a top-level comment. */
        public int floorId;
        public int userId;
        public String content;
        public long time;
        public final Map<Integer, Long> likes = new LinkedHashMap<>();
    }

    public static final class Photo {
        public int id;
        public int userId;
        public String path;
        public String type;
        public int security;
        public long time;
    }

    /** Oldest first. */
    public final List<Post> posts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Photo> photos = new ArrayList<>();
    /** User id -> when (seconds) the user last opened the likes and the comments of their about-me list. */
    final Map<Integer, long[]> aboutMeRead = new HashMap<>();

    Post post(int id) {
        return posts.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    Comment comment(int id) {
        return comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }
}
