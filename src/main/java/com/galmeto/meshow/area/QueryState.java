package com.galmeto.meshow.area;

public final class QueryState {
    private int state;
    private String message;
    private int count, total;

    /**
     * @return the state
     */
    public final int getState() {
        return state;
    }

    /**
     * @param state
     *            the state to set
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * @param message
     *            the message to set
     */
    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the message
     */
    public final String getMessage() {
        return message;
    }

    /**
     * @param total
     *            the total to set
     */
    public final void setTotal(int total) {
        this.total = total;
    }

    /**
     * @return the total
     */
    public final int getTotal() {
        return total;
    }

    /**
     * @param count
     *            the count to set
     */
    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * @return the count
     */
    public final int getCount() {
        return count;
    }

}
