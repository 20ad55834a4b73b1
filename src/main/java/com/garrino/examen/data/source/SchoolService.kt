/*
 * Queries schools over HTTP and returns either a filtered list or a single SchoolEntity, both
 * decoded by Gson. getSchoolList and getSchool each call getService. As a result, every request
 * builds its own Retrofit and OkHttpClient through client, with ChuckInterceptor attached.
 */
package com.garrino.examen.data.source

import android.content.Context
import com.garrino.examen.data.entity.SchoolEntity
import com.garrino.examen.data.service.IServiceSchool
import com.garrino.examen.utils.ServerUrl
import com.readystatesoftware.chuck.ChuckInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class SchoolService(val context: Context) {

    private fun getService(): IServiceSchool {
        return client().create(IServiceSchool::class.java)
    }

    private fun client(): Retrofit {
        val client = OkHttpClient.Builder()
        client.addInterceptor(ChuckInterceptor(context))
        val retrofit = Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://api.example/schools/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .build()

        return retrofit
    }

    /**
     * schoolType and text pass unchanged to IServiceSchool.getSchoolList. The whole list comes
     * back as one Single emission on an io thread.
     */
    fun getSchoolList(schoolType: String, text: String): Single<List<SchoolEntity>> {
        return getService().getSchoolList(schoolType, text)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    /**
     * id is forwarded as given. An HTTP error status reaches the subscriber as onError of the
     * Single rather than as an exception thrown here.
     */
    fun getSchool(id: String): Single<SchoolEntity>{
        return getService().getSchool(id)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

}
