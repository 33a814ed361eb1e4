/*
 * Feeds a ListView of chat posts from a shared ArrayList, with a second cloned list, mPostOginal,
 * kept as the base that reloads merge into. getView inflates one of three layouts per post and
 * sends long presses on message bubbles to the caller with the post id. setPosts replaces the
 * posts and setOldPosts prepends them, and both re-take the snapshot. addPost appends only to the
 * displayed list and returns the index that updateId and updateStatus later use to patch that
 * post. setReloadPosts merges a fresh batch into the snapshot and copies it back; these methods
 * cast lists to ArrayList, so callers must pass ArrayList instances.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.ChatEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends ArrayAdapter<ChatEntity.Data>
{
	private List<ChatEntity.Data> mPostValues;
	private List<ChatEntity.Data> mPostOginal;
	private LayoutInflater mInflater;
	private IChatAdapterCaller caller;

	public ChatAdapter(Context context, List<ChatEntity.Data> posts, IChatAdapterCaller p_caller)
	{
		super(context, R.layout.layout_minha_mensagem, posts);
		mPostValues = posts;
		// A shallow clone: the snapshot is a new list but shares the post objects with
		// mPostValues, so edits to a post's fields show in both lists.
		mPostOginal = (List<ChatEntity.Data>)((ArrayList<ChatEntity.Data>)posts).clone();
		caller = p_caller;

		mBitmapMy = null;
		mBitmapDestination = null;

		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ChatEntity.Data post = mPostValues.get(position);

		RecordHolder holder = null;

		// A new row is inflated on every call and convertView is never reused; an initial message
		// gets its own layout, and post.atendente picks between the two bubble layouts.
		if(post.msgInicial)
		{
			convertView = mInflater.inflate(R.layout.layout_mensagem_inicial, parent, false);

			holder = new RecordHolder();
			holder.msg_inicio = convertView.findViewById(R.id.message_inicio);
			holder.data = convertView.findViewById(R.id.message_data);
			holder.hora = convertView.findViewById(R.id.message_hora);
		}
		else if(!post.atendente)
		{
			 convertView = mInflater.inflate(R.layout.layout_minha_mensagem, parent, false);

			holder = new RecordHolder();
			holder.container_message = convertView.findViewById(R.id.container_message);
			holder.nome = convertView.findViewById(R.id.message_nome);
			holder.data_hora = convertView.findViewById(R.id.message_data_hora);
			holder.text = convertView.findViewById(R.id.message_text);

			holder.container_message.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					// The tag is the post id set at the end of getView; returning false leaves the
					// long press unconsumed.
					Long postId = (Long)v.getTag();
					if(postId != null)
					{
						caller.onPrivateConversation(postId);
					}
					return false;
				}
			});
			convertView.setTag(R.id.tag_my_message, holder);
		}
		else if(post.atendente)
		{
			convertView = mInflater.inflate(R.layout.layout_destinatario_mensagem, parent, false);

			holder = new RecordHolder();
			holder.container_message = convertView.findViewById(R.id.container_message);
			holder.nome = convertView.findViewById(R.id.message_nome);
			holder.data_hora = convertView.findViewById(R.id.message_data_hora);
			holder.text = convertView.findViewById(R.id.message_text);

			holder.container_message.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					Long postId = (Long)v.getTag();
					if(postId != null)
					{
						caller.onPrivateConversation(postId);
					}
					return false;
				}
			});
			convertView.setTag(R.id.tag_destination_message, holder);
		}

		if(post.msgInicial)
		{
			holder.msg_inicio.setText(post.msg);
			holder.data.setText(post.data);
			holder.hora.setText(post.hora);
		}
		else
		{
			// After updateId has blanked post.data, this shows a single space followed by the
			// time.
			holder.data_hora.setText(post.data + " " + post.hora);
			holder.nome.setText(post.nome);
			holder.text.setText(post.msg);
			holder.container_message.setTag(post.postId);
		}

		return convertView;
	}

	public long getPrimeiroPostId()
	{
		// Returns 0 for an empty list, otherwise the id of the post at index 0, which is where
		// setOldPosts inserts older posts.
		long index = 0;
		if(mPostValues.size() > 0)
		{
			final ChatEntity.Data post = mPostValues.get(0);
			index = post.postId;
		}
		return index;
	}

	private Bitmap mBitmapMy;
	private Bitmap mBitmapDestination;

	private void setImage(ImageView imageView, String urlImage, boolean isMy)
	{
		if(isMy)
		{
			if(mBitmapMy == null)
			{
				mBitmapMy = ImageLoader.getInstance().loadImageSync(urlImage);
			}
			imageView.setImageBitmap(mBitmapMy);
		}
		else
		{
			if(mBitmapDestination == null)
			{
				mBitmapDestination = ImageLoader.getInstance().loadImageSync(urlImage);
			}
			imageView.setImageBitmap(mBitmapDestination);
		}
	}

	public void setOldPosts(List<ChatEntity.Data> posts)
	{
		Log.d("MessageAdapter", "setData() limpa os dados e adiciona os novos");
		// Older posts go at the front, then the snapshot is rebuilt from the whole displayed list
		// so both lists share the same order.
		mPostValues.addAll(0, posts);
		mPostOginal.clear();
		mPostOginal = (List<ChatEntity.Data>)((ArrayList<ChatEntity.Data>)mPostValues).clone();
		notifyDataSetChanged();
	}

	public void setPosts(List<ChatEntity.Data> posts)
	{
		Log.d("MessageAdapter", "setData() limpa os dados e adiciona os novos");
		mPostValues.clear();
		mPostValues.addAll(posts);
		mPostOginal.clear();
		mPostOginal = (List<ChatEntity.Data>)((ArrayList<ChatEntity.Data>)posts).clone();
		notifyDataSetChanged();
	}

	public int addPost(ChatEntity.Data post)
	{
		Log.d("MessageAdapter", "addData() adiciona uma nova mensagem no final da lista.");
		// The size read before adding equals the new post's index, e.g. with 5 posts the return
		// value is 5; only the displayed list gets the post, not the snapshot.
		int count = mPostValues.size();

		// add data
		mPostValues.add(post);

		// update view
		notifyDataSetChanged();

		return count;
	}

	public void updateId(int index, long postId)
	{
		if(mPostValues != null && (index >= 0 && index < mPostValues.size()))
		{
			ChatEntity.Data post = mPostValues.get(index);
			// Only a post whose id is still -1 gets the new id and an emptied data field; any
			// other index is logged and left unchanged.
			if(post.postId == -1)
			{
				post.postId = postId;
				post.data = "";
				mPostValues.set(index, post);
				// update view
				notifyDataSetChanged();
			}
			else
			{
				Log.d("MessageAdapter", "ERRO INDEX NEW POST");
			}
		}
	}

	public void updateStatus(int index, String data)
	{
		if(mPostValues != null && (index >= 0 && index < mPostValues.size()))
		{
			ChatEntity.Data post = mPostValues.get(index);
			post.data = data;
			// set puts back the same object, so the only change is the field edit.
			mPostValues.set(index, post);
			// update view
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	public boolean setReloadPosts(List<ChatEntity.Data> posts)
	{
		boolean isNewPost = false;
		// A non-empty snapshot takes the merge path; otherwise a non-empty incoming batch simply
		// becomes both the displayed list and the snapshot.
		if(mPostOginal.size() > 0)
		{
			// The last snapshot post is the reference, and each incoming post with a larger id is
			// appended; e.g. a snapshot ending at id 40 with incoming ids 38, 41 and 42 appends 41
			// and 42 and sets isNewPost. The guard also requires that index to exist in
			// mPostValues.
			int indexFor = mPostOginal.size() - 1;
			if(indexFor >= 0 && indexFor < mPostValues.size())
			{
				ChatEntity.Data postSrc = mPostOginal.get(indexFor);

				for(ChatEntity.Data postMy : posts)
				{
					if(postMy.postId > postSrc.postId)
					{
						mPostOginal.add(postMy);
						isNewPost = true;
					}
				}
			}

			// Both lists are walked backwards in step, and a snapshot post is replaced by the
			// incoming one when their ids match at the same distance from the end; e.g. incoming
			// [41, 42] against a snapshot ending [40, 41, 42] refreshes 42 and 41.
			indexFor = posts.size() - 1;
			int indexMy = mPostOginal.size() - 1;
			for(; indexFor >= 0 && indexFor != -1 && indexMy >= 0 && indexMy != -1; indexFor--, indexMy--)
			{
				ChatEntity.Data postSrc = posts.get(indexFor);
				ChatEntity.Data postMy = mPostOginal.get(indexMy);
				if(postSrc.postId == postMy.postId)
				{
					mPostOginal.set(indexMy, postSrc);
				}
			}

			// The displayed list is rebuilt from the snapshot, so a post added only through
			// addPost is gone unless it also came in this batch.
			mPostValues.clear();
			mPostValues.addAll(mPostOginal);
			Log.d("MessageAdapter", "TAMANHO DA LIST DE DADOS = " + mPostValues.size());
			notifyDataSetChanged();
		}
		else if(posts.size() > 0)
		{
			mPostValues.clear();
			mPostValues.addAll(posts);

			mPostOginal.clear();
			mPostOginal = (List<ChatEntity.Data>)((ArrayList<ChatEntity.Data>)posts).clone();
			notifyDataSetChanged();
		}

		// True only when the merge path appended at least one newer post; the other paths return
		// false.
		return isNewPost;
	}

	static class RecordHolder
	{
		public TextView nome;
		public LinearLayout container_message;

		public TextView data;
		public TextView hora;

		public TextView text;
		public TextView data_hora;
		public TextView msg_inicio;

		public long postId;
	}
}
