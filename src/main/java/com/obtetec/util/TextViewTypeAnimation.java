/*
 * Reveals text one character at a time. startTyping resets the view and schedules typeRunnable,
 * which shows one more character on each tick through the view's handler until the whole text is
 * visible.
 */
package com.obtetec.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewTypeAnimation extends AppCompatTextView 
{
  public CharSequence text;
  public long characterDelay = 500L;
  public int index;
  public Handler handler = new Handler();
  public Runnable typeRunnable = new Runnable() 
  {
    @Override
    public void run() 
    {
      // For "abc" the ticks show "", "a", "ab" and "abc", so the first tick adds nothing; index
      // then reaches 4 and the chain stops.
      setText(text.subSequence(0, index++));
      if(index <= text.length()) 
      {
        handler.postDelayed(typeRunnable, characterDelay);
      }
    }
  };

  public TextViewTypeAnimation(Context context, AttributeSet attrs) 
  {
    super(context, attrs);
  }
  
  public TextViewTypeAnimation(Context context) 
  {
    super(context);
  }

  public void setCharacterDelay(long characterDelay) 
  {
    this.characterDelay = characterDelay;
  }
    
  public void startTyping(CharSequence text) 
  {
    this.text = text;
    index = 0;
    setText("");
    // Dropping any pending tick keeps a restart from running two chains at once.
    handler.removeCallbacks(typeRunnable);
    handler.postDelayed(typeRunnable, characterDelay);
  }
}
