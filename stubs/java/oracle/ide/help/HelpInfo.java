// Stand-in for the Oracle IDE's HelpInfo: names one help topic.
package oracle.ide.help;

public class HelpInfo
{
  private final String _topicId;

  public HelpInfo(String topicId)
  {
    _topicId = topicId;
  }

  public String getTopicId()
  {
    return _topicId;
  }

  public String toString()
  {
    return _topicId;
  }
}
