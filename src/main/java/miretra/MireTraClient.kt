/*
 * Exposes credential retrieval through a Play-services-style client. getCredential packages a call
 * tagged with the GET_CREDENTIAL feature and method key 32701. The call body,
 * sendGetCredentialRequest, runs against a connected ReaderPublicationResponse. The companion's
 * factory builds that object for the API registration. ResultCallback hands the service's status
 * and CommonResult to the completer through AnnotationIdGenerator.setResult.
 */
package miretra

import android.content.Context
import android.os.Looper
import apicall.AnnotationIdGenerator
import apicall.ApiCall
import apicall.ConnectedListener
import apicall.StudentDataAdapter
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.a_2
import com.google.android.gms.common.api.b_2
import com.google.android.gms.common.api.d_2
import com.google.android.gms.common.api.f_2
import com.google.android.gms.identitycredentials.GetCredentialRequest
import credentials.CommonResult
import credentials.CredentialClient
import features.CredentialFeatures
import settings.CommonSettings
import tasks.ContentPositionTimeline2
import tasks.NavigationCollection

class MireTraClient(context: Context) :
  f_2<a_2.d_2.a_3>(context, API, a_2.d_2.T, f_2.a_2.c), CredentialClient {


  /**
   * The lambda receives the connected ReaderPublicationResponse and a completer, but the completer
   * is settled only later, when the service answers through ResultCallback.
   */
  override fun getCredential(request: GetCredentialRequest): NavigationCollection =
    k(ApiCall.builder().setFeatures(CredentialFeatures.GET_CREDENTIAL).setCall { service, completer ->
      sendGetCredentialRequest(request, service, completer)
    }.setMethodKey(32701).build())

  companion object {
    private val CLIENT_KEY = a_2.g_2<ReaderPublicationResponse?>()
    private val FACTORY: com.google.android.gms.common.api.a_2.a_3<ReaderPublicationResponse, a_2.d_2.a_3> =
      object : a_2.a_3<ReaderPublicationResponse, a_2.d_2.a_3>() {
        override fun b(
          context: Context,
          looper: Looper,
          commonSettings: CommonSettings,
          apiOptions: a_2.d_2.a_3,
          connectedListener: ConnectedListener,
          connectionFailedListener: StudentDataAdapter
        ): a_2.f_2 {
          return createClient(context, looper, commonSettings, apiOptions, connectedListener, connectionFailedListener)
        }

        fun createClient(
          context: Context,
          looper: Looper,
          commonSettings: CommonSettings,
          apiOptions: a_2.d_2.a_3,
          connectedListener: ConnectedListener,
          connectionFailedListener: StudentDataAdapter
        ): ReaderPublicationResponse {
          // apiOptions is part of the factory signature but is not passed to the
          // ReaderPublicationResponse constructor.
          return ReaderPublicationResponse(context, looper, commonSettings, connectedListener, connectionFailedListener)
        }
      }
    // Companion properties initialize top to bottom, so API must stay below FACTORY and
    // CLIENT_KEY; placed above them, it would receive both while still null.
    private val API = a_2<a_2.d_2.a_3>(
      "MireTra.API",
      FACTORY,
      CLIENT_KEY
    )

    private fun sendGetCredentialRequest(request: GetCredentialRequest, client: ReaderPublicationResponse, completer: ContentPositionTimeline2) {
      // Each request gets its own ResultCallback, so the service's reply settles only that
      // request's completer.
      val commonResultCallback = ResultCallback(completer)
      client.getService().getCredential(
        commonResultCallback,
        request,
        b_2.e(d_2.f(client.getContext()).a())
      )
    }
  }

  internal class ResultCallback(private val completer: ContentPositionTimeline2) : StatusCallbackBase() {
    override fun onGetCredential(status: Status, commonResult: CommonResult) {
      AnnotationIdGenerator.setResult(status, commonResult, completer)
    }
  }
}
