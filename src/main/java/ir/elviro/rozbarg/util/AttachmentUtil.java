/*
 * Orders attachments by their file type's sort index, ascending; sort changes the given list in
 * place and returns that same list.
 */
package ir.elviro.rozbarg.util;

import ir.elviro.rozbarg.model.AttachmentItem;

import java.util.ArrayList;
import java.util.Collections;

public class AttachmentUtil {

    private int soundIndex = 0;
    private int videoIndex = 1;
    private int pdfIndex = 2;
    private int imageIndex = 3;
    private int fileIndex = 4;

    public static ArrayList<AttachmentItem> sort(ArrayList<AttachmentItem> input){
        Collections.sort(input, (o1, o2) -> o1.getFileType().getSortIndex() - o2.getFileType().getSortIndex());
        return input;
    }
}
