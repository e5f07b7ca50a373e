package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * The size of the view that an ad is shown in.
 */
class AdfurikunViewHolder {
    private int width;
    private int height;

    AdfurikunViewHolder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    void setWidth(int width) {
        this.width = width;
    }

    void setHeight(int height) {
        this.height = height;
    }
}
