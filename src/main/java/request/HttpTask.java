/*
 * Runs one ApiRequest over HttpURLConnection on a pool thread and delivers the outcome on the main
 * thread. The Callable sends GET, or POST with an encrypted JSON body, and passes a 200 body to
 * callback.parse; any other outcome is thrown as an HttpException. TaskFuture.done reads the
 * result and posts a TaskResult with a message code to the shared mainHandler. ResultHandler then
 * calls the callback's onSuccess or onError.
 */
package request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import api.ApiRequest;
import core.AppHolder;
import exception.HttpException;
import net.HttpsSupport;
import net.RequestSpec;

/**
 * http请求的任务类
 *
 * @param <RT> result type,返回的结果时的类型
 */
public class HttpTask<RT> {

  /**
   * isStopped reads this together with the future's own cancellation.
   */
  public final AtomicBoolean cancelled = new AtomicBoolean();
  /**
   * One static handler serves every task, and it is bound to the main looper, so callbacks run on
   * the UI thread.
   */
  public static final Handler mainHandler = new ResultHandler(Looper.getMainLooper());
  public TaskFuture worker;
  public HttpCallback<RT> callback;

  public HttpTask(@NonNull HttpCallback<RT> callback) {

    worker = new TaskFuture(new Callable<RT>() {
      @Override
      public RT call() throws Exception {
        // The callback must be an ApiRequest; any other type throws ClassCastException here, which
        // reaches the callback as onError with code 501.
        ApiRequest apiRequest = (ApiRequest) callback;
        //拼接请求参数信息
        String paramsLog = "requestParams = \n";
        for (Iterator iterator = apiRequest.params.entrySet().iterator(); iterator.hasNext();) {
          Map.Entry entry = (Map.Entry) iterator.next();
          paramsLog = paramsLog + new StringBuilder().append("  | ").append((String) entry.getKey()).append(" : ")
              .append(entry.getValue()).append("\n").toString();
        }
        int timeout = apiRequest.timeout;
        ApiRequest.Method method = apiRequest.method;
        Map params = apiRequest.params;
        String url = apiRequest.getUrl();
        boolean encrypt = apiRequest.encrypt;
        //当前请求参数封装实例
        RequestSpec requestSpec = new RequestSpec(url, method, params, timeout, encrypt);
        String requestUrl = requestSpec.url;
        apiRequest.onRequestUrl(requestUrl);

        int retCode = -1;
        String cipherText = null;
        Exception exception = null;
        HttpURLConnection conn = null;
        try {
          URL httpUrl = new URL(requestSpec.url.trim());
          //适配https，判断是http 还是 https 然后强转， 普通的http or https强转
          if (httpUrl.getProtocol().toLowerCase().equals("https")) {
            HttpsSupport.setup();
            conn = (HttpsURLConnection) httpUrl.openConnection();
          } else {
            conn = (HttpURLConnection) httpUrl.openConnection();
          }
          // One value serves as both the connect and the read timeout, in milliseconds as
          // HttpURLConnection takes it.
          conn.setConnectTimeout(requestSpec.timeout);
          conn.setReadTimeout(requestSpec.timeout);
          conn.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(AppHolder.getInstance().getContext()));

          // Any method other than GET is sent as a POST with a JSON body.
          if (requestSpec.method == ApiRequest.Method.GET) {
            //GET请求
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.connect();
          } else {
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            JSONObject writeObject = new JSONObject();
            // The body's two keys take the first two entries of encryptedBody.
            writeObject.put("cipher", requestSpec.encryptedBody[0]);
            writeObject.put("encryptParams", requestSpec.encryptedBody[1]);

            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            OutputStreamWriter osw = new OutputStreamWriter(out, "UTF-8");
            osw.write(writeObject.toString());
            osw.flush();
            osw.close();

            out.close();
          }

          // For POST, the response is read here after the body has been written and closed.
          retCode = conn.getResponseCode();
          String retMsg = conn.getResponseMessage();

          // Only status 200 reads the body, and each line is rejoined with "\n", so "a\r\nb"
          // becomes "a\nb\n".
          if (HttpURLConnection.HTTP_OK == retCode) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
              builder.append(line).append("\n");
            }
            reader.close();
            cipherText = builder.toString();
          } else {
            cipherText = null;
          }
        } catch (Exception e) {
          // A timeout is kept for the 408 below; any other exception is replaced by HttpException
          // 8899, which keeps the original exception as its cause.
          exception = e instanceof SocketTimeoutException ? e : new HttpException(8899, e);
          cipherText = null;
        } finally {
          // Disconnects on success and on failure alike.
          if (conn != null)
            conn.disconnect();
        }

        // Status 200 takes priority, and parse's return value becomes the future's value.
        if ((HttpURLConnection.HTTP_OK == retCode)) {
          return callback.parse(cipherText);
        }
        if (exception instanceof HttpException) {
          throw (HttpException) exception;
        }
        else if (exception instanceof SocketTimeoutException) {
          // A timeout before any response keeps retCode at -1, so this becomes HttpException(url,
          // 408, -1).
          throw new HttpException(requestUrl, 408, retCode);
        }
        else if (retCode == 404) {
          throw new HttpException(requestUrl, 404, retCode);
        }
        else if (retCode == 502) {
          throw new HttpException(requestUrl, 502, retCode);
        }
        else {
          // Any other status, such as 500, is reported with code 100 and the real status.
          throw new HttpException(requestUrl, 100, retCode);
        }
      }
    });

    this.callback = callback;
  }

  /**
   * @return true if the API is currently in the «stopped» state
   */
  public final boolean isStopped() {
    return worker.isCancelled() || cancelled.get();
  }

  public class TaskFuture extends FutureTask<RT> {
    public TaskFuture(@NonNull Callable<RT> callable) {
      super(callable);
    }

    @Override
    public void done() {
      // Runs on whichever thread completed the future: the pool thread after call, or the thread
      // that cancelled it.
      super.done();
      try {
        // The future is already complete, so get does not block; an exception thrown by call
        // arrives wrapped in ExecutionException.
        RT result = this.get();
        HttpTask.TaskResult<RT> taskResult = new HttpTask.TaskResult<>(HttpTask.this, result);
        HttpTask.mainHandler.obtainMessage(HttpTask.TAG_RESULT_API_DATA, taskResult).sendToTarget();
      }
      catch (InterruptedException e) {
        HttpTask.TaskResult<RT> result = new HttpTask.TaskResult<RT>(HttpTask.this, e);
        HttpTask.mainHandler.obtainMessage(HttpTask.TAG_RESULT_API_ERROR, result).sendToTarget();
        e.printStackTrace();
      } catch(ExecutionException e) {
        HttpTask.TaskResult<RT> result = new HttpTask.TaskResult<RT>(HttpTask.this, e);
        HttpTask.mainHandler.obtainMessage(HttpTask.TAG_RESULT_API_ERROR, result).sendToTarget();
        e.printStackTrace();
      } catch(CancellationException e) {
        HttpTask.TaskResult<RT> result = new HttpTask.TaskResult<RT>(HttpTask.this, e);
        // Cancellation is posted as code 3, which the handler turns into onError with 801.
        HttpTask.mainHandler.obtainMessage(HttpTask.TAG_RESULT_API_CANCELLED, result).sendToTarget();
        e.printStackTrace();
      } catch(Exception e) {
        HttpTask.TaskResult<RT> result = new HttpTask.TaskResult<RT>(HttpTask.this, e);
        HttpTask.mainHandler.obtainMessage(HttpTask.TAG_RESULT_API_ERROR, result).sendToTarget();
        e.printStackTrace();
      }
    }
  }

  private static final int TAG_RESULT_API_CANCELLED = 3;
  private static final int TAG_RESULT_API_DATA = 1;
  private static final int TAG_RESULT_API_ERROR = 4;
  private static final int TAG_RESULT_API_STOPPED = 2;
  public static class ResultHandler extends Handler {
    public ResultHandler(Looper mainLooper) {
      super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
      HttpTask.TaskResult<?> taskResult = (HttpTask.TaskResult<?>) msg.obj;

      switch (msg.what) {
        case TAG_RESULT_API_DATA:
          handleRetData(taskResult.task, taskResult.value);
          break;
        case TAG_RESULT_API_STOPPED:
          taskResult.task.isStopped();
          break;
        case TAG_RESULT_API_CANCELLED:
          // A cancelled task reports 801 without checking isStopped.
          taskResult.task.callback.onError(new HttpException(801));
          break;
        case TAG_RESULT_API_ERROR:
          handleError(taskResult.task, taskResult.error);
      }
    }

    /**
     * Uses the error itself if it is an HttpException, then its cause if that is one (as with
     * ExecutionException from call), and otherwise wraps it as 501. Stopped tasks get no callback.
     */
    private void handleError(HttpTask task, Exception error) {
      if (task.isStopped()) {
        return;
      }

      HttpException httpError;
      if (error instanceof HttpException) {
        httpError = (HttpException)error;
      } else if (error.getCause() != null && error.getCause() instanceof HttpException) {
        httpError = (HttpException)error.getCause();
      } else {
        httpError = new HttpException(501, error);
      }
      task.callback.onError(httpError);
    }

    /**
     * A stopped task gets onError 801 instead of its result.
     */
    private void handleRetData(HttpTask task, Object retData) {
      if (task.isStopped()) {
        task.callback.onError(new HttpException(801));
        return;
      }
      if (task.isStopped()) {
        return;
      }
      task.callback.onSuccess(retData);
    }
  }

  /**
   * Holds either a value or an error, depending on which constructor was used.
   */
  public static class TaskResult<RT> {
    public final HttpTask task;
    public RT value;
    public Exception error;

    public TaskResult(HttpTask task, RT retData) {
      this.task = task;
      this.value = retData;
    }

    public TaskResult(HttpTask task, Exception error) {
      this.task = task;
      this.error = error;
    }
  }
}
