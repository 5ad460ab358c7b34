package cn.m4399.operate;

/** The agreement links of a privacy prompt. */
public class PrivacyLinks {

    /** A link: the words that show it in the prompt's text, and the page they open. */
    public static class Link {
        public final String title;
        public final String url;

        public Link(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }
}
