/*
 * Lets a caller read and replace the video file that the implementer marks as playing.
 */
package ir.elviro.rozbarg.iface;

import ir.elviro.rozbarg.new_ui.view_model.detail.fish.adapter.FileListAdapter;

public interface VideoListener {
    FileListAdapter.VideoFile getPlayingVideo();

    void setPlayingVideo(FileListAdapter.VideoFile file);
}
