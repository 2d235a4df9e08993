/*
 * Stand-in for the app's server: the state of the dynamic/ routes, in memory: the posts, their
 * comments and replies, the likes of both (user id -> when, in seconds), and the photo walls.
 */
package com.syvozo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Posts {

    static final class Post {
        int id;
        int userId;
        String content;
        List<String> images = new ArrayList<>();
        String address;
        /** 1 shows the address, 0 keeps it private. */
        int openswitch;
        long time;
        final Map<Integer, Long> likes = new LinkedHashMap<>();
    }

    static final class Comment {
        int id;
        int postId;
        /** The top-level comment that a reply sits under; 0 for a top-level comment. */
        int floorId;
        int userId;
        String content;
        long time;
        final Map<Integer, Long> likes = new LinkedHashMap<>();
    }

    static final class Photo {
        int id;
        int userId;
        String path;
        String type;
        int security;
        long time;
    }

    /** Oldest first. */
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Photo> photos = new ArrayList<>();

    Post post(int id) {
        return posts.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    Comment comment(int id) {
        return comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }
}
