package net.quamebex.teenagers.bean;

/**
 * One choice of the Youth Day question (list dsid 124). title is the choice text; isSelect is
 * only the screen's own mark of the chosen row and is not part of the reply.
 */
public class AnswerList {
    private String title;
    private boolean isSelect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
