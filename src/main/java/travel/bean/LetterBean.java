/*
 * A plain data holder for the message list: the answer code c and a list d whose entries each
 * carry one title and one message text, read and written only through getters and setters.
 */
package travel.bean;

import java.util.List;

/**
 * Answer of m=msg_list: the user's messages.
 */
public class LetterBean {

    private int c;
    private List<DBean> d;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public List<DBean> getD() {
        return d;
    }

    public void setD(List<DBean> d) {
        this.d = d;
    }

    /**
     * One message. Title and body stay as two separate strings, and nothing here trims or formats
     * them.
     */
    public static class DBean {

        private String title;
        private String message;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
