/*
 * Gson model of a filter-options response: a status response carrying categories under the key
 * category and languages under the key language. Category and Language each map an id and a
 * display string. Category also holds a logo path, which CategoryAdapter appends to its media
 * prefix.
 */
package com.torvelix.story.category.model;

import com.google.gson.annotations.SerializedName;
import com.torvelix.story.widget.StatusResponse;

import java.util.List;

public class FilterOptions extends StatusResponse {

    @SerializedName("category")
    private List<Category> categories;

    @SerializedName("language")
    private List<Language> languages;

    /**
     * Gson leaves fields unset when their key is missing, so this returns null if the response had
     * no category key.
     */
    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Likewise, this is null when the language key is absent.
     */
    public List<Language> getLanguages() {
        return languages;
    }

    public class Category {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("logo")
        private String logo;

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Its value string is what LanguageAdapter displays in each row.
     */
    public static class Language {

        @SerializedName("id")
        private int id;

        @SerializedName("value")
        private String value;

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
