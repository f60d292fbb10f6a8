/*
 * Names the kinds of entries a list item can carry, from categories to socials.
 */
package ir.elviro.rozbarg.model;

public enum ListItemType {
    Category,
    Text,
    Attachment,
    Comment,
    Tag,
    Title,
    Res,
    User,
    Social;
}
