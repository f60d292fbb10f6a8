/*
 * Holds one channel entry as Gson maps it from JSON: time, quiz, podcast and view counts, a
 * producer read into a teacher object, a lesson, and a list of podcast items. The list starts
 * empty, and the two add methods append to it. Both add methods first recreate the list if it is
 * null, which can happen when the JSON sets "podcasts" to null.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChannelChildItem {
    @SerializedName("time_count")
    private int timeCount;

    @SerializedName("quiz_count")
    private int quizCount;

    /**
     * With no SerializedName, the JSON key is the field name "podcasts"; Expose only matters if
     * Gson is built to exclude fields that lack it.
     */
    @Expose
    private ArrayList<ChannelDetailListItem> podcasts = new ArrayList<>();

    @SerializedName("podcast_count")
    private int podcastCount;

    /**
     * The JSON key "producer" fills this field, so getTeacher returns the producer object.
     */
    @SerializedName("producer")
    private ChannelTeacher teacher;

    @SerializedName("view_count")
    private int viewCount;


    @SerializedName("lesson")
    private ChannelLesson lesson;

    public ChannelTeacher getTeacher() {
        return teacher;
    }

    public void setTeacher(ChannelTeacher teacher) {
        this.teacher = teacher;
    }

    public ChannelLesson getLesson() {
        return lesson;
    }

    public void setLesson(ChannelLesson lesson) {
        this.lesson = lesson;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }

    public int getQuizCount() {
        return quizCount;
    }

    public void setQuizCount(int quizCount) {
        this.quizCount = quizCount;
    }

    public int getPodcastCount() {
        return podcastCount;
    }

    public void setPodcastCount(int podcastCount) {
        this.podcastCount = podcastCount;
    }

    /**
     * Returns the live list, not a copy, so callers' changes affect this object; it may be null if
     * the JSON sets it to null.
     */
    public ArrayList<ChannelDetailListItem> getPodcasts() {
        return podcasts;
    }

    public void addChannelDetailListItem(ChannelDetailListItem item) {
        if (this.podcasts == null)
            this.podcasts = new ArrayList<>();
        this.podcasts.add(item);
    }

    public void addChannelDetailListItems(ArrayList<ChannelDetailListItem> items) {
        if (this.podcasts == null)
            this.podcasts = new ArrayList<>();
        // ArrayList.addAll throws NullPointerException when items is null.
        this.podcasts.addAll(items);
    }
}
