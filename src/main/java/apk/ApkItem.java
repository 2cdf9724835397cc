/*
 * Holds one APK row's data for ApkAdapter. Name and date text are fixed at construction, and only
 * the checked and edit-mode flags can change later. Edit mode is not set by the constructor, so a
 * new item starts out of edit mode.
 */
package apk;

import java.io.File;

/**
 * One exported APK as a row of the APK manager: its file name, date text, whether it is checked
 * and whether the list is in edit mode.
 */
public class ApkItem {
    private String fileName;
    private int icon;
    private String date;
    private boolean checked;
    private File file;
    private boolean editMode;

    public ApkItem(String fileName, int icon, String date, boolean checked, File file) {
        this.fileName = fileName;
        this.icon = icon;
        this.date = date;
        this.checked = checked;
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDate() {
        return date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
