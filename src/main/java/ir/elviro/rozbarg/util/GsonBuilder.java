/*
 * Builds one shared Gson on the first call and returns that same instance afterwards. It uses a
 * fixed date format and an exclusion rule that applies only when reading JSON.
 */
package ir.elviro.rozbarg.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class GsonBuilder {

    private static Gson instance;

    /**
     * synchronized stops two threads from each building an instance on the first calls.
     */
    public static synchronized Gson getInstance() {
        if (instance == null)
            instance = new com.google.gson.GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    // @Expose marks fields filled by code (e.g. ChannelChildItem.podcasts), not read from JSON
                    .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            // The strategy is registered for deserialization only, so these fields
                            // are still written when serializing.
                            return f.getAnnotation(Expose.class) != null;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    })
                    .create();
        return instance;
    }
}
