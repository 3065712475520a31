// Stand-in for Bali EWT's Cancelable: an event a listener can cancel (veto).
package oracle.bali.ewt.event;

public interface Cancelable
{
  void cancel();
}
