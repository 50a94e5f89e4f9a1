package request;

import core.ThreadPool;
import exception.HttpException;
import net.ResponseParser;

/**
 * http请求及回调总类
 *
 * @param <T> 返回结果的类传
 */
public abstract class HttpCallback<T> {

  public ResponseParser<T> responseParser;

  public HttpCallback(ResponseParser<T> responseParser) {
    this.responseParser = responseParser;
  }

  public abstract void onSuccess(T result);

  /**
   * failed callback
   */
  public abstract void onError(HttpException error);

  /**
   * convert string to T class
   */
  public abstract T parse(String response);

  /**
   * entrance to execute the http request
   */
  public final void execute() {
    // 提交到线程池异步执行
    HttpTask.TaskFuture taskFuture = new HttpTask<>(this).worker;
    // Each call builds a new HttpTask and sends a new request. The task stays reachable through
    // its TaskFuture.
    ThreadPool.executor.submit(taskFuture);
  }
}
