package app.callback;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Both methods receive ApiRespondData; error gets the shared error object or a refresh-failure
 * response.
 */
public interface ApiCallback {
    void success(final ApiRespondData respondData);

    void error(final ApiRespondData respondData);
}
