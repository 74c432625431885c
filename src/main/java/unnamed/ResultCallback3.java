package unnamed;

/**
 * Receives either the response or the failure of a Call.
 */
public interface ResultCallback3<T> {

    void onSuccess(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
