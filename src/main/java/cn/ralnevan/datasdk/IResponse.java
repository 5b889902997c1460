package cn.ralnevan.datasdk;

/**
 * Callback that receives the outcome of a request as a numeric state code and the response body.
 */
public interface IResponse {
    void onCompleted(int stateCode, String body);
}
