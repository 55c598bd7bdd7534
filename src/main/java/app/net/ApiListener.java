/*
 * Callback contract receiving a typed response wrapper on success or error.
 */
package app.net;

import cn.valririo.www.http.vo.ApiRespondData;

public interface ApiListener<T> {

    void success(ApiRespondData<T> response);

    void error(ApiRespondData<T> error);
}
