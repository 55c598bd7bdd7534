/*
 * Turns hardware key-down events into edits of a price field. Top-row and numpad digits and both
 * dot keys go to appendPriceInput, and delete goes to deleteInput. With selectAll the text becomes
 * just the typed character; otherwise characters are appended and a second dot is dropped.
 */
package cn.valririo.www.view

import android.view.KeyEvent
import android.widget.TextView
import log.Logger2

fun TextView.handlerKeyBoardInputListener(keyCode: Int, event: KeyEvent,selectAll:Boolean){
    Logger2.info("chlllll setKeyBoardInputListener")
    when(event.action){
        KeyEvent.ACTION_DOWN->{
            //数字
            if(keyCode>= KeyEvent.KEYCODE_0 && keyCode<= KeyEvent.KEYCODE_9){
                // KEYCODE_0 is 7, so KEYCODE_5 (12) gives 48+12-7 = 53, which is '5'.
                appendPriceInput(this,(48+keyCode-7).toChar(),selectAll)
            }
            //小键盘数字
            if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
                // KEYCODE_NUMPAD_0 is 144, so numpad 3 (147) gives 51, which is '3'.
                appendPriceInput(this, (48 + keyCode  - 144).toChar(),selectAll)
            }
            if(keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT){
                appendPriceInput(this, 46.toChar(),selectAll)
            }
            if(keyCode == KeyEvent.KEYCODE_DEL){
                deleteInput(this)
            }
        }
    }
}

fun appendPriceInput(v: TextView, c:Char, selectAll:Boolean){
    if(selectAll){
        v.text = c.toString()
    }else{
        if(v.text.toString().indexOf(".")>-1 && c == '.'){
            return
        }
        v.append(c.toString())
    }
}

fun deleteInput(v: TextView){
    if(v.length()>0){
        val str = v.text.toString()
        v.text = str.substring(0,str.length-1)
    }
}
