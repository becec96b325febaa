/*
 * Holds the parsed answer to the avatar upload. c is the status code and d.avatar is the URL of
 * the saved image, which AvatarActivity shows and stores as "head".
 */
package travel.bean;

/**
 * Answer of m=save_avatar.
 */
public class AvatarBean {

    /**
     * AvatarActivity reads d only after checking that this code is 0.
     */
    private int c;
    private DBean d;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public DBean getD() {
        return d;
    }

    public void setD(DBean d) {
        this.d = d;
    }

    /**
     * URL of the stored image.
     */
    public static class DBean {

        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
