package com.sdk.service.model.entity;

import java.util.List;

/**
 * A FAQ topic: its title in the main list and the questions with their answers.
 */
public class Faq {
    private String title;
    private List<Item> items;

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * One question of a topic and its answer.
     */
    public static class Item {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
