/*
 * Builds a Gson that reads and writes only the fields marked @Expose and ignores every other
 * field.
 */
package com.torvelix.story.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    public static class ExposedFieldsGson {
        GsonBuilder builder = new GsonBuilder();

        public Gson create() {
            builder.excludeFieldsWithoutExposeAnnotation();
            return builder.create();
        }
    }
}
