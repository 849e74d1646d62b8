/*
 * A compound view that inflates a row of a score label, title label, user-count label and vertical
 * progress bar into itself, then exposes one setter per child. The constructor inflates and looks
 * up the children once; each setter writes only if its view was found, so a layout lacking one of
 * the ids just ignores that setter.
 */
package garrerix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsatix.R;

public class GradeLayout extends LinearLayout{
	
	private Context context;
	private TextView txtScore;
	private VerticalProgressBar vertBar;
	private TextView txtTitle;
	private TextView txtUsers;
 
	public GradeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		initView(context);
	}
	
	public void initView(Context ctx){
		
		 this.context= ctx;
		 
		 // Passing this as root attaches the inflated children directly to this LinearLayout,
		 // which is what lets the findViewById calls below find them.
		 LayoutInflater.from(context).inflate(R.layout.widget_grade_bar_txt, this);
		 
		 txtScore=(TextView) findViewById(R.id.sub_grade_widget_score_txt);
		 
		 vertBar=(VerticalProgressBar) findViewById(R.id.sub_grade_bar_prog);
		 
		 txtTitle=(TextView) findViewById(R.id.sub_grade_widget_title_txt);	 
		 txtUsers=(TextView) findViewById(R.id.sub_grade_widget_number_txt);
	}
	
	public void setScoreText(String score){
		
		if(txtScore!=null){
			txtScore.setText(score);
		}
	}
	
	public void setTitleText(String title){
		
		if(txtTitle!=null){
			txtTitle.setText(title);
		}
	}
	
	public void setUserNumberText(String number){
		
		if(txtUsers!=null){
			// The number is formatted into the info_default_number string resource, using the
			// context stored by initView, which the constructor runs before any setter can be
			// called.
			txtUsers.setText(context.getString(R.string.info_default_number,number));
		}
	}
	
	public void setBarValue(int score){
		
		if(vertBar!=null){
			vertBar.setProgress(score);
		}
	}
}
