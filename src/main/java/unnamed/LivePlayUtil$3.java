/*
 * Runnable that empties the list from access$0 when it is non-null, hands access$2's getChannels()
 * result to access$1, then sends message 114.
 */
package unnamed;

class LivePlayUtil$3 implements Runnable {
	final LivePlayUtil this$0;

	LivePlayUtil$3(LivePlayUtil this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void run() {
		if (LivePlayUtil.access$0(this.this$0) != null) {
			LivePlayUtil.access$0(this.this$0).clear();
		}

		LivePlayUtil.access$1(this.this$0, LivePlayUtil.access$2(this.this$0)
				.getChannels());

		this.this$0.handler.sendEmptyMessage(114);
	}
}
