package com.garmelix.campusnetwork.http;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description :网络请求接口API
 */

public interface HttpApi {
   /*在类中定义一个方法，
            使用@POST标记方法，并传入服务器的接口
            方法的参数即需要同台名提交的键值对，这里使用@field（键）来标记*/
   @FormUrlEncoded
   @POST("")
   Call<String> getLogin(@Field("username") String username, @Field("pwd") String pwd);
}
