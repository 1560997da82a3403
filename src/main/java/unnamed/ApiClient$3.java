/*
 * Runnable: clears the list from access$0 if it is non-null, passes access$2's getChannels()
 * result to access$1, then sends handler message 114.
 */
package unnamed;

class ApiClient$3 implements Runnable {
	final ApiClient this$0;

	ApiClient$3(ApiClient this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void run() {
		if (ApiClient.access$0(this.this$0) != null) {
			ApiClient.access$0(this.this$0).clear();
		}

		ApiClient.access$1(this.this$0, ApiClient.access$2(this.this$0)
				.getChannels());

		this.this$0.handler.sendEmptyMessage(114);
	}
}
